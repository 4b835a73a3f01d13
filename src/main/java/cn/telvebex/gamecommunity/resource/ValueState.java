/*
 * Holds one string value keyed by game, user and key, stamped with the time it was created or
 * copied, and compares two such records using a ten-second window.
 */
package cn.telvebex.gamecommunity.resource;

import java.util.Date;

/**
 * 描述：数值状态
 */
public class ValueState {

  private String gameId;
  private String userId;
  private String key;
  private String value;

  /**
   * 数据更新时间，精确到毫秒
   */
  private Date updateTime;

  public ValueState(String gameId, String userId, String key, String value) {
    setGameId(gameId);
    setUserId(userId);
    setKey(key);
    setValue(value);
    setUpdateTime(new Date());
  }

  /**
   * Takes a ValueState, so it overloads Object.equals rather than overriding it. Returns true only
   * when all four strings match and the update times differ by under 10000 ms: records 3000 ms
   * apart give true. Records 12000 ms apart give false and, as a side effect, copy this object's
   * fields and time into vState. A mismatch on any string returns false without copying.
   */
  public boolean equals(ValueState vState) {
    boolean result = false;
    if (vState != null) {
      if (getGameId().equals(vState.getGameId())
          && getUserId().equals(vState.getUserId())
          && getKey().equals(vState.getKey())
          && getValue().equals(vState.getValue())) {
        // 如果两条对象记录更新时间之差小于预定义时间值，那么认为是同一条对象
        long nowTime = this.updateTime.getTime();
        long oldTime = vState.getUpdateTime().getTime();
        if (Math.abs(nowTime - oldTime) < 10000) {
          result = true;
        }
        if (!result) {
          // 将当前对象中的属性值，保存到传入的对象中
          copyTo(vState);
        }
      }
    }
    return result;
  }

  public void copyTo(ValueState vState) {
    vState.setGameId(getGameId());
    vState.setUserId(getUserId());
    vState.setKey(getKey());
    vState.setValue(getValue());
    vState.setUpdateTime(getUpdateTime());
  }

  public void setGameId(String gameId) {
    this.gameId = gameId;
  }

  public String getGameId() {
    return gameId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserId() {
    return userId;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public Date getUpdateTime() {
    return updateTime;
  }
}
