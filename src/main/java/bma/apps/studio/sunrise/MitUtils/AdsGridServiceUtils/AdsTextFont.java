/*
 * Text view that switches to a bundled font when it is created from XML.
 */
package bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import bma.apps.studio.wonders.R;

public class AdsTextFont extends AppCompatTextView
{

    public AdsTextFont(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyCustomFont(attrs);
    }


    public AdsTextFont(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyCustomFont(attrs);
    }


    public AdsTextFont(Context context)
    {
        super(context);
        applyCustomFont(null);
    }


    /**
     * Only XML inflation passes attributes, so a view built in code keeps the default typeface.
     * The styled attributes are obtained and recycled without being read. The font is loaded from
     * assets anew for each view, and a missing asset makes createFromAsset throw.
     */
    private void applyCustomFont(AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf"));
            ta.recycle();
        }
    }
}
