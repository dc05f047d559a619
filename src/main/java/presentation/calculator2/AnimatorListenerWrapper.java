/*
 * Callback contract whose single method signals that an animation has ended.
 */
package presentation.calculator2;

public interface AnimatorListenerWrapper {
    void onAnimationEnd();
}
