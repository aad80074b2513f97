// Stand-in for the AMap SDK: only what this app calls.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests places for typed text, from the stand-in's place table (see PlaceTable.find): places
 * whose name, address or district contains the text. Empty text suggests nothing.
 */
public class Inputtips {

    /** The code that comes with a successful answer. */
    private static final int CODE_SUCCESS = 1000;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread, with rCode 1000. */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
        if (!keyword.isEmpty()) {
            for (PlaceTable.Place place : PlaceTable.find(keyword, query.getCity(), query.isCityLimit())) {
                tips.add(new Tip(place));
            }
        }
        final InputtipsListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGetInputtips(tips, CODE_SUCCESS);
            }
        });
    }
}
