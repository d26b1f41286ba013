package vd;

/**
 * Declares a single abstract method, so a lambda can implement it.
 */
public interface c_2 {

    void b(de.b observer);
}
