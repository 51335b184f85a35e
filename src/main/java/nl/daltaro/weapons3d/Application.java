/*
 * Application subclass adding nothing to the platform's base class.
 */
package nl.daltaro.weapons3d;

public class Application extends android.app.Application {
}
