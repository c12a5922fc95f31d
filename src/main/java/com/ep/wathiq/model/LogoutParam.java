package com.ep.wathiq.model;

import java.io.Serializable;

/**
 * Body of the logout call, which nothing in the app makes, so it has no members yet.
 */
public class LogoutParam implements Serializable {
}
