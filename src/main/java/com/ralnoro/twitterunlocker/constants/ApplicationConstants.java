package com.ralnoro.twitterunlocker.constants;

import java.util.Arrays;
import java.util.List;

/***********************************************************************************************************************
 *
 *  @Description: Task types and the lookup tables of the locations whose top users can be shown (0 is GLOBAL)
 *
 **********************************************************************************************************************/

public class ApplicationConstants {

    public static final int TASK_CURRENT_USER_FETCH = 1;
    public static final int TASK_OVERLAY_USER_FETCH = 2;

    public static final List<String> locationCodeLookUpTable = Arrays.asList("GL", "US", "GB", "IN", "JP", "BR");

    public static final List<String> locationTextLookUpTable = Arrays.asList("GLOBAL", "UNITED STATES",
            "UNITED KINGDOM", "INDIA", "JAPAN", "BRAZIL");
}
