/*
 * Yields strings of dots whose length counts up to max and then wraps back to min.
 */
package app.utils;

import com.google.common.base.Strings;

class DotSpinner {

    private final int min;
    private final int max;
    int count;

    public DotSpinner(int min, int max){
        this.min = min;
        this.max = max;
        this.count = max + 1;
    }

    public String nextFrame(){
        // With min 0 and max 3, the lengths run 1, 2, 3, 0, 1 because count starts at max + 1.
        count = Math.max(min, (count + 1) % (max+1));
        return Strings.repeat(".", count);
    }
}
