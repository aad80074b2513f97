package com.brarovan.zajiang.base;

import java.math.BigDecimal;

/**
 * Shared constant values.
 */
public class Constants {

    /**
     * The zero amount that missing money values fall back to.
     */
    public static final BigDecimal ZERO = BigDecimal.ZERO;
}
