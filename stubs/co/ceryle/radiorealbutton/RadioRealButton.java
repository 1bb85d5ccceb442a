// Stand-in for co.ceryle.radiorealbutton.RadioRealButton (not on Maven Central): a TextView in a
// RadioRealButtonGroup whose text takes the "to" colour while it is the selected one.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class RadioRealButton extends TextView {
    private int textColor;
    private Integer textColorTo;

    public RadioRealButton(Context context) {
        this(context, null);
    }

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        int to = textColorTo == null ? color : textColorTo;
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{to, color}));
    }

    public void setTextColorTo(int color) {
        textColorTo = color;
        setTextColor(textColor);
    }
}
