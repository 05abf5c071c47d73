/*
 * Shortens a name: names shorter than three characters come back unchanged, and an empty one
 * becomes an empty string. Longer names go through the backward scan below.
 */
package com.talnelin.walkermanager.util;

import com.frame.walker.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称截取：从倒数第二位向前查找列表中的字符，找到则从其后一位取到结尾，超过5位时截断并加省略号
 *
 */
public class NameAbbreviator
{
    public static String abbreviate(String name)
    {
        List<String> list = new ArrayList<>();
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        int second;
        if (CommonUtils.isEmpty(name))
        {
            name = "";
        } else
        {
            if (name.length() >= 3)
            {
                // The scan starts at length-2, so the last character is never a cut point.
                for (second = name.length() - 2; second >= 0; second--)
                {
                    if (list.contains(String.valueOf(name.charAt(second))))
                    {
                        break;
                    }
                }
                // second is -1 when nothing matched and 0 for a hit at the first char; both keep
                // the whole name, cut to five chars plus "..." if longer. For example, if the
                // character at index 2 of a 10-character name is in the list, the 7 characters
                // after it remain and are cut to 5 plus "...".
                if (second > 0)
                {
                    second++;
                    name = name.substring(second, name.length());
                    if (name.length() > 5)
                    {
                        name = name.substring(0, 5) + "...";
                    }
                } else
                {
                    if (name.length() > 5)
                    {
                        name = name.substring(0, 5) + "...";
                    }
                }
            }
        }
        return name;
    }
}
