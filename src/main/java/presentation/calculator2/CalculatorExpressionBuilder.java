package presentation.calculator2;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/**
 * Editable that rewrites text appended at the end of the expression so that signs, operators and
 * decimal points stay well formed. Edits anywhere else pass through unchanged.
 */
public class CalculatorExpressionBuilder extends SpannableStringBuilder {

    private final CalculatorExpressionTokenizer mTokenizer;
    private boolean mIsEdited;

    public CalculatorExpressionBuilder(CharSequence expression, CalculatorExpressionTokenizer tokenizer,
                                         boolean isEdited) {
        super(expression);
        mTokenizer = tokenizer;
        mIsEdited = isEdited;
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        String inputText;
        // Only a pure append is rewritten: the insertion point is at the end and nothing is
        // replaced.
        if (start == length() && end == length()) {
            // The input text is at the end of the expression.
            inputText = mTokenizer.getNormalizedExpression(tb.subSequence(tbstart, tbend).toString());
            // Only single-character input is checked against the operator and decimal rules.
            // Longer input is just normalized and localized.
            if (inputText.length() == 1) {
                char operator = inputText.charAt(0);
                String expression = mTokenizer.getNormalizedExpression(toString());
                switch (operator) {
                    case '-':
                        // A preceding sign is replaced by the new one.
                        if (start > 0 && "+-".indexOf(expression.charAt(start - 1)) != -1) {
                                start--;
                        }
                        mIsEdited = true;
                        break;
                    case '+':
                    case '*':
                    case '/':
                        if (start == 0) {
                            inputText = ""; // expression cannot begin in these characters.
                        } else {
                            // Preceding operators are replaced by the new one.
                            while (start > 0 && "+-*/".indexOf(expression.charAt(start - 1)) != -1) {
                                start--;
                            }
                            mIsEdited = true;
                        }
                        break;
                    case '.':
                        int lastIndex = expression.lastIndexOf('.');
                        if (lastIndex != -1) {
                            // A decimal sign cannot be appended if the closest number already has one.
                            String decimalSuffix = expression.substring(lastIndex + 1, start);
                            if (TextUtils.isDigitsOnly(decimalSuffix)) {
                                inputText = "";
                            }
                        }
                        break;
                }
            }

            // The first input replaces the whole unedited expression.
            if (!mIsEdited && inputText.length() > 0) {
                start = 0;
                mIsEdited = true;
            }

            // Localize any digits of the appended text.
            inputText = mTokenizer.getLocalizedExpression(inputText);
            return super.replace(start, end, inputText, 0, inputText.length());
        }
        // On any other point edit, simply proxy the parameters to the delegate.
        mIsEdited = true;
        return super.replace(start, end, tb, tbstart, tbend);
    }
}
