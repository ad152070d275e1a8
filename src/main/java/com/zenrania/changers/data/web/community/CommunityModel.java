/*
 * Declares no fields or methods, so instances hold no data of their own.
 */
package com.zenrania.changers.data.web.community;

public class CommunityModel {
}
