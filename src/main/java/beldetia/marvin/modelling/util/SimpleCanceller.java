package beldetia.marvin.modelling.util;

/**
 * Lets a caller stop a running computation.
 */
public interface SimpleCanceller {
    boolean isCancelled();
}
