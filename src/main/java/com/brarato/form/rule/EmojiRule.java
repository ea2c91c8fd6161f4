/*
 * Rejects text containing emoji-like characters, while null text passes.
 */
package com.brarato.form.rule;

/**
 * 不能包含表情符号
 */
public class EmojiRule extends Rule<String> {
    private final String message;

    public EmojiRule(String message) {
        this.message = message;
    }

    @Override
    public String isValid(String value) {
        if (value == null) {
            return null;
        }
        // Steps by code point rather than by char, so a surrogate pair is tested once as a single
        // character.
        for (int i = 0; i < value.length(); ) {
            int codePoint = value.codePointAt(i);
            int type = Character.getType(codePoint);
            // && binds before ||. Any supplementary code point such as U+1F600 fails, and so does
            // an OTHER_SYMBOL above 0x2000. U+00A9 is OTHER_SYMBOL but below 0x2000, so it passes.
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL && codePoint > 0x2000
                    || Character.isSupplementaryCodePoint(codePoint)) {
                return message;
            }
            i += Character.charCount(codePoint);
        }
        return null;
    }
}
