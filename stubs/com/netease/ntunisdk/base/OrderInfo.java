// Stand-in for the UniSDK base library's payment order; payment is not rebuilt.
package com.netease.ntunisdk.base;

public class OrderInfo {
}
