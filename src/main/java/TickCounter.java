/**
 * Returns true on every limit-th call of the shared count, then restarts at zero.
 */
public final class TickCounter
{
  public static int count;

  public static boolean tickTo(int limit) {
    count += 1;
    if (count >= limit) {
      count = 0;
      return true;
    }
    return false;
  }

}
