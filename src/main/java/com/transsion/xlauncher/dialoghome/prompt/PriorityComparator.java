/*
 * Orders prompt behaviors by the numeric value of their priority, so a sort puts the lowest value
 * first.
 */
package com.transsion.xlauncher.dialoghome.prompt;

import java.util.Comparator;

class PriorityComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        PromptBehavior promptBehavior1 = (PromptBehavior) o1;
        PromptBehavior promptBehavior2 = (PromptBehavior) o2;
        int priority1 = promptBehavior1.getPriority().priority;
        int priority2 = promptBehavior2.getPriority().priority;
        // Integer.compare returns 0 for equal values and cannot overflow as subtraction could.
        return Integer.compare(priority1, priority2);
    }
}
