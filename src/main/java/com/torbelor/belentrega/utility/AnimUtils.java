/*
 * Cross-fades two views at once: one animates to full opacity and the other to transparent, both
 * over the duration in R.integer.defaultValueDurationCrossFade.
 */
package com.torbelor.belentrega.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import com.torbelor.belentrega.R;

public class AnimUtils
{
	public static void crossfade(Context context, final View vMostrar, final View vOcultar)
    {
    	vMostrar.animate().alpha(1f).setDuration(context.getResources().getInteger(R.integer.defaultValueDurationCrossFade)).setListener(new AnimatorListenerAdapter() 
        {
            @Override
            public void onAnimationEnd(Animator animation) 
            {
            	vMostrar.setVisibility(View.VISIBLE);
            }
        });
        
        // The hidden view becomes GONE only when its fade ends, so from then on it takes no layout
        // space. setListener replaces any earlier listener on that view's animator.
        vOcultar.animate().alpha(0f).setDuration(context.getResources().getInteger(R.integer.defaultValueDurationCrossFade)).setListener(new AnimatorListenerAdapter() 
        {
            @Override
            public void onAnimationEnd(Animator animation) 
            {
            	vOcultar.setVisibility(View.GONE);
            }
        });
    }
}
