// Stand-in for the platform's patterned system tag: a format with {token} placeholders.
package org.fenlario.tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternedSystemTag extends SystemTag {
    private static final Pattern TOKEN = Pattern.compile("\\{([^}]+)}");
    private final Pattern pattern;
    private final List<String> tokens = new ArrayList<>();

    public PatternedSystemTag(String format, Class<?> resourceClass) {
        super(format, resourceClass);
        StringBuilder re = new StringBuilder();
        Matcher m = TOKEN.matcher(format);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(format.substring(last, m.start()))).append("(.+?)");
            tokens.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(format.substring(last)));
        pattern = Pattern.compile(re.toString());
    }

    @Override
    public boolean isMatch(String tag) {
        return tag != null && pattern.matcher(tag).matches();
    }

    public Map<String, String> getTokensByTag(String tag) {
        Matcher m = pattern.matcher(tag);
        if (!m.matches()) {
            return null;
        }
        Map<String, String> ret = new HashMap<>();
        for (int i = 0; i < tokens.size(); i++) {
            ret.put(tokens.get(i), m.group(i + 1));
        }
        return ret;
    }

    public String getTokenByTag(String tag, String token) {
        Map<String, String> ret = getTokensByTag(tag);
        return ret == null ? null : ret.get(token);
    }

    public String instantiateTag(Map<String, String> tokenValues) {
        Matcher m = TOKEN.matcher(tagFormat);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String v = tokenValues.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
