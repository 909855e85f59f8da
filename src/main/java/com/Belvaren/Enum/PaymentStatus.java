/*
 * Payment outcomes with explicit codes 0, -1 and -2, looked up by code through a map that the
 * constructor fills.
 */
package com.Belvaren.Enum;

public enum PaymentStatus {
	
	// 支付状态
	Succeed(0),
	Cancle(-2),
	Fail(-1);
	
	private PaymentStatus(final int newValue) {
        value = newValue;
        // Registration runs during constant construction, before static initializers, which is why
        // getMappings creates the map on first use.
        getMappings().put(newValue, this);
  }

  private int value;
  private static java.util.HashMap<Integer, PaymentStatus> mappings;
  private static java.util.HashMap<Integer, PaymentStatus> getMappings() {
        synchronized (PaymentStatus.class) {
              if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, PaymentStatus>();
              }
        }
        return mappings;
 } 
  public int getValue() { return value; }
  /**
   * An unknown code such as 1 returns null.
   */
  public static PaymentStatus forValue(int value) {
        return (PaymentStatus)getMappings().get(value);
  } 
}
