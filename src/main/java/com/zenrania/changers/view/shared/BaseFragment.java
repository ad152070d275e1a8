package com.zenrania.changers.view.shared;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenrania.changers.data.repository.challenge.ProfileRepository;
import com.zenrania.changers.data.repository.statistics.ChallengeRepository;

/**
 * Base of the app's screens: the host activity and the challenge and profile stores they read,
 * each store made once on first use and shared by every screen.
 */
public abstract class BaseFragment extends Fragment {

	private static ChallengeRepository sharedGroupRepository;
	private static ProfileRepository sharedProfileRepository;

	/**
	 * Null while the fragment is not attached.
	 */
	@Nullable
	public FragmentActivity getLifecycleActivity() {
		return getActivity();
	}

	protected ChallengeRepository getGroupRepository() {
		synchronized (BaseFragment.class) {
			if (sharedGroupRepository == null) {
				sharedGroupRepository = AppModule.INSTANCE.provideTrackingRepository();
			}
			return sharedGroupRepository;
		}
	}

	protected ProfileRepository getProfileRepository() {
		synchronized (BaseFragment.class) {
			if (sharedProfileRepository == null) {
				sharedProfileRepository = AppModule.INSTANCE.provideCommunityRepository();
			}
			return sharedProfileRepository;
		}
	}
}
