/*
 * Decides whether a recharge amount is allowed: four city ids each have a cap, and amounts above
 * that cap are rejected.
 */
package com.brabebex.android.client;

public class CashLimte {

    public static boolean ifRecharge(String cityId,Double Money) {
     if(cityId.equals("3120")){
         if(Money>50000){
            return false;
         }
     }
     if(cityId.equals("0500")){
         if(Money>400000){
            return false;
         }
     }
     if(cityId.equals("1128")){
         if(Money>500000){
            return false;
         }
     }
     if(cityId.equals("1100")){
         if(Money>100000){
            return false;
         }
     }
        // Any other city id is always allowed; for "1100", 100000.0 passes and 100000.01 fails.
        return true;
    }

}
