// Stands in for the network-service interface handed to the update library (type only here).
package com.alibaba.android.anynetwork.core;

public interface IANService {
}
