/*
 * Empty common base for the app's fragments, adding nothing to Fragment.
 */
package app.fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
