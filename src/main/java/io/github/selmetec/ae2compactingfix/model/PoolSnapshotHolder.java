package io.github.selmetec.ae2compactingfix.model;

/**
 * Implemented by objects that carry a {@link PoolSnapshot}.
 */
public interface PoolSnapshotHolder {

    /** The snapshot carried by this object. */
    PoolSnapshot ae2compactingfix$getPoolSnapshot();

}
