package presentation.calculator2;

import android.view.View;

/**
 * The calculator for Android before 5.0, which has no circular reveal.
 */
public class CalculatorGB extends CalculatorL {

    @Override
    protected void reveal(View view, AnimatorListenerWrapper listener) {
        listener.onAnimationEnd();
    }
}
