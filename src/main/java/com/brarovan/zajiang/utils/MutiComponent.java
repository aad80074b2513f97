/*
 * Supplies one step of an overlay guide: it builds a clickable image chosen by a step index and
 * returns fixed placement values that the guide library reads through the Component methods.
 */
package com.brarovan.zajiang.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blog.www.guideview.Component;
import com.brarovan.zajiang.R;

/**
 * Component实现类
 */

public class MutiComponent implements Component {
    /**
     * Step index; 0 to 3 each pick an image, and any other value leaves the ImageView with no
     * image.
     */
    private int i=0;
    public MutiComponent(int i){
        this.i=i;
    }
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(param);
        ImageView imageView = new ImageView(inflater.getContext());
        if(i==0){
            imageView.setImageResource(R.mipmap.wallet_manage_top);
        }else if(i==1){
            imageView.setImageResource(R.mipmap.course2);
        }else if(i==2){
            imageView.setImageResource(R.mipmap.course3);
        }else if(i==3){
            imageView.setImageResource(R.mipmap.course4);
        }

        ll.removeAllViews();
        ll.addView(imageView);

        // The click handler only shows a toast.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(),"引导层被点击了",Toast.LENGTH_SHORT).show();
            }
        });
        return ll;
    }
    @Override
    public int getAnchor() {
        // Anchor and fit position are constants handed to the guide library, which defines their
        // meaning.
        return 4;
    }
    @Override
    public int getFitPosition() {
        return 16;
    }
    @Override
    public int getXOffset() {
        return 0;
    }
    @Override
    public int getYOffset() {
        return 30;
    }
}
