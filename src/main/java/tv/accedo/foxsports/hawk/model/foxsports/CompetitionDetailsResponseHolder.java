/*
 * Pairs competition details with a success flag. Both setters return this so calls chain, as in
 * setAllTeamsAndRounds(data).setIsSuccess(true). mIsSuccess stays false until it is set.
 */
package tv.accedo.foxsports.hawk.model.foxsports;

/**
 * Wrapper class for AllTeamsAndRounds and the call status
 */
public class CompetitionDetailsResponseHolder {

    public AllTeamsAndRounds mAllTeamsAndRounds;
    public boolean mIsSuccess;

    public AllTeamsAndRounds getAllTeamsAndRounds() {
        return mAllTeamsAndRounds;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public CompetitionDetailsResponseHolder setAllTeamsAndRounds(AllTeamsAndRounds allTeamsAndRounds) {
        mAllTeamsAndRounds = allTeamsAndRounds;
        return this;
    }

    public CompetitionDetailsResponseHolder setIsSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;
        return this;
    }
}
