/*
 * A reward given as an integer amount plus a type string.
 */
package rewardedad;

public interface RewardItem {

    int getAmount();

    String getType();

}
