/*
 * A JSONObject subtype that adds no members, usable wherever a JSONObject is accepted.
 */
package com.zaltedor.opensdk.account.bean;

import org.json.JSONObject;

public class CommonRequestJsonOjbect extends JSONObject {}
