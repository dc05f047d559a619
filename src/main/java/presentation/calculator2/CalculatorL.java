/*
 * Works as a keypad calculator. Buttons call onButtonClick, which appends a key's label to the
 * formula, deletes or clears it, or evaluates it with exp4j after normalizing the symbols. "="
 * writes the result back into the formula, and OK returns it to the caller. Clearing waits for
 * reveal(), which CalculatorGB overrides to finish at once on older Android versions.
 */
package presentation.calculator2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.zennozo.condralib.R;

import net.objecthunter.exp4j.ExpressionBuilder;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Calculator started for result by the new expense and new debt screens. It returns the value of
 * the expression as plain decimal text in the "amount" extra.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CalculatorL extends Activity {

    private CalculatorExpressionTokenizer mTokenizer;
    private TextView mFormula;
    private TextView mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        // Must be created before the factory below runs, because the first setText call at the end
        // of onCreate already uses it.
        mTokenizer = new CalculatorExpressionTokenizer(this);
        mFormula = (TextView) findViewById(R.id.calc_formula);
        mResult = (TextView) findViewById(R.id.calc_result);
        // Every editable text set on the formula is wrapped in a CalculatorExpressionBuilder that
        // shares the tokenizer.
        mFormula.setEditableFactory(new Editable.Factory() {
            @Override
            public Editable newEditable(CharSequence source) {
                return new CalculatorExpressionBuilder(source, mTokenizer, false);
            }
        });
        // Makes the formula's buffer editable. Without this, getEditableText in onButtonClick
        // would return null.
        mFormula.setText("", TextView.BufferType.EDITABLE);
    }

    public void onButtonClick(View view) {
        Editable formula = mFormula.getEditableText();
        // Any key press clears the previous result or error message.
        mResult.setText("");
        int id = view.getId();
        if (id == R.id.calc_del) {
            // Delete on an empty formula does nothing.
            if (formula.length() > 0) {
                formula.delete(formula.length() - 1, formula.length());
            }
        } else if (id == R.id.calc_clr) {
            // The formula is emptied only when the reveal animation ends.
            reveal(mFormula, new AnimatorListenerWrapper() {
                @Override
                public void onAnimationEnd() {
                    mFormula.setText("", TextView.BufferType.EDITABLE);
                }
            });
        } else if (id == R.id.calc_eq || id == R.id.calc_ok) {
            // Both "=" and OK evaluate the formula. They differ only in what happens with a valid
            // amount.
            String amount = evaluate(formula.toString());
            // On an error the formula is left as it was, so the user can correct it.
            if (amount == null) {
                mResult.setText(R.string.calc_error);
            } else if (id == R.id.calc_eq) {
                // The result goes back into the formula in localized form, so the user can keep
                // calculating from it.
                mFormula.setText(mTokenizer.getLocalizedExpression(amount), TextView.BufferType.EDITABLE);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("amount", amount));
                finish();
            }
        } else {
            // Every other key appends its label, so digit and operator labels must be strings that
            // the tokenizer can normalize.
            formula.append(((Button) view).getText());
        }
    }

    /** The value of the expression as plain decimal text, or null if it has none. */
    private String evaluate(String expr) {
        try {
            // exp4j throws runtime exceptions on a malformed expression or a division by zero.
            // Both are caught below and give null.
            double value = new ExpressionBuilder(mTokenizer.getNormalizedExpression(expr)).build().evaluate();
            // A NaN or infinite value makes new BigDecimal throw NumberFormatException, which also
            // gives null. Otherwise the value is rounded to 12 significant digits. For example,
            // 0.1+0.2 = 0.30000000000000004 becomes "0.3", and 1e20 is written out in full with no
            // exponent.
            return new BigDecimal(value).round(new MathContext(12)).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Reveals the view from its end edge and then calls the listener. */
    protected void reveal(View view, final AnimatorListenerWrapper listener) {
        // The circle is centred at the middle of the right edge. Its radius, hypot(w, h), reaches
        // past the farthest corner: for w=300 and h=100 the radius is about 316, while the
        // farthest corner is about 304 away.
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth(),
                view.getHeight() / 2, 0, (float) Math.hypot(view.getWidth(), view.getHeight()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }
        });
        animator.start();
    }
}
