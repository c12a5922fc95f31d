/*
 * A text view that reads a font file name from its XML attributes and applies that typeface
 * through the shared FontManager. FontManager is created on first use from the context's assets.
 * The view keeps any bold or italic style it already has, records its text size once the setup is
 * done, and offers a method to reset its text colour.
 */
package com.ep.wathiq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ep.wathiq.R;
import com.ep.wathiq.helper.FontManager;

public class FontTextView extends AppCompatTextView {

    //region Fields

    private float normalFontSize;

    //endregion

    //region Constructor

    public FontTextView(Context context) {
        // Every constructor chains to the three-argument one, so the font setup runs however the
        // view is created.
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout editor preview returns here, so it skips the asset access and the
        // styled-attribute read.
        if (isInEditMode()) {
            return;
        }

        // Reads only the attributes declared in the FontText styleable, taken from the XML
        // attributes that were passed in.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontText);
        if (a != null) {
            String fontFileName = a.getString(R.styleable.FontText_font_name);
            // With no font_name attribute, or an empty one, the view keeps its default typeface.
            if (!TextUtils.isEmpty(fontFileName)) {

                // FontManager is built lazily the first time any such view needs a font, so no
                // earlier setup call is needed.
                if (FontManager.getInstance() == null)
                    FontManager.init(context.getAssets());

                Typeface tf = FontManager.getInstance().getFont(fontFileName);

                // Keeps any bold or italic style already set.
                int typefaceStyle = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;

                // If the asset cannot give a typeface, the view only logs the name and keeps its
                // current font.
                if (tf != null) {
                    setTypeface(tf, typefaceStyle);
                } else {
                    Log.d("FontText", String.format("Could not create a font from asset: %s", fontFileName));
                }
            }
            // The TypedArray is recycled after reading; it must not be used after this call.
            a.recycle();
        }

        // The size is read after the typeface is set, in pixels as getTextSize returns it.
        normalFontSize = getTextSize();
    }

    //endregion

    public void applyCustomFontNormal(Context cntx) {
        // Changes only the text colour to the colorBlack resource, leaving the typeface and size
        // as they are.
        setTextColor(ContextCompat.getColor(cntx, R.color.colorBlack));
    }
}
