/*
 * A loading dialog with two images spinning in opposite directions at different speeds. onCreate
 * builds both rotations into one AnimatorSet; show starts the set and dismiss ends it. Every
 * constructor applies the loading_dialog style.
 */
package com.lanlalor.djwplatform.view.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lanlalor.djwplatform.R;

/**
 * desc:自定义等待Dialog(带有动画)
 */
public class LoadingProgressDialog extends Dialog {
    private ImageView loading_img, loading_img2;
    private AnimatorSet set;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    public LoadingProgressDialog(Context context, int theme) {
        super(context, R.style.loading_dialog);
    }

    public LoadingProgressDialog(Context context, int theme, int loading) {
        super(context, R.style.loading_dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_dialog);

        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);


        loading_img = (ImageView)findViewById(R.id.loading_img);
        loading_img2 = (ImageView)findViewById(R.id.loading_img2);
        // The first image turns counter-clockwise once every 1.5 s, the second clockwise every 1.2
        // s; both repeat forever from the start.
        ValueAnimator colorAnim = ObjectAnimator.ofFloat(loading_img, "rotation", 0f, -360f);
        colorAnim.setRepeatCount(ValueAnimator.INFINITE);
        colorAnim.setRepeatMode(ValueAnimator.RESTART);
        colorAnim.setDuration(1500);

        ValueAnimator colorAnim2 = ObjectAnimator.ofFloat(loading_img2, "rotation", 0f, 360f);
        colorAnim2.setRepeatCount(ValueAnimator.INFINITE);
        colorAnim2.setRepeatMode(ValueAnimator.RESTART);
        colorAnim2.setDuration(1200);

// Builds a AnimatorSet using the playTogether() method
         set = new AnimatorSet();
        set.playTogether(colorAnim,colorAnim2);


    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate on the first show, so set exists by the time start is called.
        set.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Guarded because dismiss can happen before onCreate has built the set.
        if (set != null) {
            set.end();
        }
    }
}
