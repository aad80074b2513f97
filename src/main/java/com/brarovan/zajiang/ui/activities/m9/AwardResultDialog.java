/*
 * Shows a lottery result as a single image in a dialog; the result index picks one of six image
 * resources.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brarovan.zajiang.R;

/**
 * 摇奖结果
 */

public class AwardResultDialog extends Dialog {

    /**
     * Indexed directly by the result value 0 to 5; the array order does not follow the numbering
     * in the resource names.
     */
    private int[] resultRes = new int[] {
            R.mipmap.award_1,
            R.mipmap.award_3, //杂金币5
            R.mipmap.award_4,//杂金币20
            R.mipmap.award_2,//杂金币10
            R.mipmap.award_5,//杂金币50
            R.mipmap.award_6,//杂金币100
    };

    public AwardResultDialog(Context context, int result) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        View view = getLayoutInflater().inflate(R.layout.m9_dialog_award_result, null);
        setContentView(view);
        // Any out-of-range result, such as -1 or 6, falls back to index 5, the last image, so the
        // array lookup stays in bounds.
        if(result < 0 || result >5) result = 5;
        ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setImageResource(resultRes[result]);

    }


}
