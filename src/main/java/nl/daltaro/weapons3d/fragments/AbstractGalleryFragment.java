/*
 * Empty abstract subtype of the support-library ListFragment; it adds no members of its own.
 */
package nl.daltaro.weapons3d.fragments;

import android.support.v4.app.ListFragment;

public abstract class AbstractGalleryFragment extends ListFragment {
}
