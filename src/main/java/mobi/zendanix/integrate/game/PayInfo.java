/*
 * Mutable bean that the game fills before calling DefaultGameMethod.pay, which sends each field to
 * the portal's order request. The ints and the boolean go as decimal text.
 */
package mobi.zendanix.integrate.game;

/** What the game pays for: its own order id, the fee in yuan and the coins it buys. */
public class PayInfo {
	/**
	 * Fields keep their Java defaults (0, false or null) until the game sets them; pay sends an
	 * unset int as "0".
	 */
	private int gameServerId;
	private String cpOrderId;
	private int totalFee;
	private int ratio;
	private boolean change;
	private String coinName;
	private String userId;
	private String appId;

	public int getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(int gameServerId) {
		this.gameServerId = gameServerId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public int getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(int totalFee) {
		this.totalFee = totalFee;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public boolean isChange() {
		return change;
	}

	public void setIsChange(boolean change) {
		this.change = change;
	}

	public String getCoinName() {
		return coinName;
	}

	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Leaves out appId and the change flag.
	 */
	@Override
	public String toString() {
		return "PayInfo{cpOrderId=" + cpOrderId + ", totalFee=" + totalFee + ", ratio=" + ratio
				+ ", coinName=" + coinName + ", gameServerId=" + gameServerId + ", userId=" + userId + "}";
	}
}
