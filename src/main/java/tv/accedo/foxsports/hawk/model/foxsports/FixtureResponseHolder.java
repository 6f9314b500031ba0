package tv.accedo.foxsports.hawk.model.foxsports;

/**
 * Fixture Response Holder Object
 */

public class FixtureResponseHolder {
    public boolean mIsSuccess;
    public Fixture[] mFixtures;

    public Fixture[] getFixtures() {
        return mFixtures;
    }

    /**
     * Check if fixture list empty
     *
     * @return true if empty, false otherwise
     */
    public boolean isFixtureListEmpty() {
        // A null array and a zero-length array both count as empty.
        return mFixtures == null || mFixtures.length == 0;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    /**
     * Set fixtures
     *
     * @param fixtures list
     * @return self
     */
    public FixtureResponseHolder setFixtures(Fixture[] fixtures) {
        // Stores the given array reference as is and returns this, so setters can be chained.
        mFixtures = fixtures;
        return this;
    }

    /**
     * Set success status
     *
     * @param isSuccess success status
     * @return self
     */
    public FixtureResponseHolder setIsSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;
        return this;
    }
}
