/*
 * Hands out the numbers 0 to size-1 in random order, one at a time. When every number has been
 * given, it reshuffles. next() and previous() share position and state, so changing direction
 * steps back or forward by exactly one element instead of returning the same one again.
 */
package tube42.jibberish.game;

import java.util.Random;

public final class ShuffleCycle
{
    private static Random random = new Random();

    // 0 = uninitialized / after reshuffle
    // 1 = after next(), 2 = after previous()
    private int state;
    private int [] order;
    private int position;
    private int last = -1;

    public ShuffleCycle(int size)
    {
        // A size of zero or less becomes 1, so next() then always returns 0.
        if(size <= 0) size = 1;
        order = new int[size];
        reshuffle();
    }

    private void reshuffle()
    {
        int i, j, tmp;
        final int n = order.length;

        for(i = 0; i < order.length; i++)
            order[i] = i;

        do {
            // random
            for(i = 0; i < n; i++) {
                // Masking clears the sign bit so the modulo is never negative. For example, with n
                // 5, j is always 0 to 4.
                j = (random.nextInt() & 0x7FFFFFFF) % n;
                tmp = order[i];
                order[i] = order[j];
                order[j] = tmp;
            }
        } while(order[0] == last && n > 1);

        position = 0;
        state = 0;
    }

    public final int next()
    {
        if(state == 2) position++;

        if(position >= order.length)
            reshuffle();

        last = order[position];
        position++;
        state = 1;
        return last;
    }

    public final int previous()
    {
        if(state == 1 && position > 0) position--;

        if(position > 0) position--;

        last = order[position];
        state = 2;
        return last;
    }

    public final boolean hasPrevious()
    {
        // After next(), position is one past the element just returned.
        if(position > (state == 1 ? 1 : 0))
            return true;
        else
            return false;
    }
}
