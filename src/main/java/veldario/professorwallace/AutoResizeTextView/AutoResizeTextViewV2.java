package veldario.professorwallace.AutoResizeTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shrinks its text to fit its bounds, through the platform's uniform auto-size.
 */
public class AutoResizeTextViewV2 extends TextView {

    public AutoResizeTextViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
