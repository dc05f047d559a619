/*
 * Holds a map from the ASCII operators and '.' to the localized strings, and uses it in both
 * directions.
 */
package presentation.calculator2;

import android.content.Context;

import com.zennozo.condralib.R;

import java.util.HashMap;
import java.util.Map;

// Translates between the normalized expression the evaluator reads (ASCII operators and '.')
// and the localized one shown on the display.
public class CalculatorExpressionTokenizer {

    /**
     * Keys are the symbols the evaluator reads and values are the localized display strings. '+'
     * has no entry, so it is never rewritten in either direction.
     */
    private final Map<String, String> mReplacementMap = new HashMap<>();

    public CalculatorExpressionTokenizer(Context context) {
        mReplacementMap.put(".", context.getString(R.string.calc_dec_point));
        mReplacementMap.put("/", context.getString(R.string.calc_op_div));
        mReplacementMap.put("*", context.getString(R.string.calc_op_mul));
        mReplacementMap.put("-", context.getString(R.string.calc_op_sub));
    }

    /**
     * Replaces each localized string with its ASCII key. For example, with a localized decimal
     * point of ',', "1,5" becomes "1.5".
     */
    public String getNormalizedExpression(String expr) {
        for (Map.Entry<String, String> replacementEntry : mReplacementMap.entrySet()) {
            expr = expr.replace(replacementEntry.getValue(), replacementEntry.getKey());
        }
        return expr;
    }

    /**
     * The inverse of getNormalizedExpression. CalculatorL uses it to put a computed amount back on
     * the display.
     */
    public String getLocalizedExpression(String expr) {
        for (Map.Entry<String, String> replacementEntry : mReplacementMap.entrySet()) {
            expr = expr.replace(replacementEntry.getKey(), replacementEntry.getValue());
        }
        return expr;
    }
}
