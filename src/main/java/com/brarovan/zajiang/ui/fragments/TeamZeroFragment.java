/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.brarovan.zajiang.ui.fragments;

public class TeamZeroFragment {
}
