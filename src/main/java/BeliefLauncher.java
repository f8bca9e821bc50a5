/**
 * Runnable that creates a Belief application object.
 *
 * @see Belief
 */
class BeliefLauncher implements Runnable {
  /** Belief application object */
  final Belief belief;

  /**
   * Creates a BeliefLauncher instance.
   * @param belief Belief application object
   */
  BeliefLauncher(Belief belief) {
    // The stored instance is not used by run(), which builds a separate one.
    this.belief = belief;
  }

  /** Creates a Belief object. */
  public void run() {
    new Belief();
  }
}
