/*
 * Process-wide holder of the signed-in user's state. A single instance, created eagerly and
 * reached through getInstance, keeps the user id, username, token, login and verification flags,
 * menu codes and names, a selected AccountList and two lists. Callers set fields one at a time; no
 * method clears them together, and only clearSelectedItem resets a field.
 */
package com.elrobex.supra.mb.android.session;

import com.elrobex.supra.mb.android.model.AccountList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class UserSession implements Serializable
{
	private List cartItems;
	private String username;
	private String[] menuCodes;
	private String[] menuNames;
	private Long userId;
	private boolean loggedIn;
	private boolean verified;
	private String token;
	private List history;

	private AccountList selectedItem;
	/**
	 * Created when the class is initialized, so getInstance never returns null and every caller
	 * shares this one object.
	 */
	private static UserSession instance = new UserSession();

	/**
	 * Private, so getInstance is the only way to reach the session; history and cartItems start as
	 * empty lists.
	 */
	private UserSession()
	{
		history = new ArrayList();
		cartItems = new ArrayList();
	}

	public static UserSession getInstance()
	{
		return instance;
	}
	
	public final AccountList getSelectedItem()
	{
		return selectedItem;
	}

	public final void setSelectedItem(AccountList selectedItem)
	{
		this.selectedItem = selectedItem;
	}

	public final void setUserId(Long userId)
	{
		this.userId = userId;
	}

	public final void setToken(String token)
	{
		this.token = token;
	}

	public final void setVerified(boolean verified)
	{
		this.verified = verified;
	}

	public final void setMenuCodes(String[] menuCodes)
	{
		this.menuCodes = menuCodes;
	}

	public final void clearSelectedItem()
	{
		selectedItem = null;
	}

	public final void setUsername(String username)
	{
		this.username = username;
	}

	public final void setLoggedIn(boolean loggedIn)
	{
		this.loggedIn = loggedIn;
	}

	public final void setMenuNames(String[] menuNames)
	{
		this.menuNames = menuNames;
	}

	public final Long getUserId()
	{
		return userId;
	}

	public final String getToken()
	{
		return token;
	}

	public final String getUsername()
	{
		return username;
	}

	public final List getCartItems()
	{
		// Returns the list itself, so callers add or remove cart items directly on the session's
		// list.
		return cartItems;
	}

	public final boolean isVerified()
	{
		return verified;
	}

	public final boolean isLoggedIn()
	{
		return loggedIn;
	}

	public final String[] getMenuCodes()
	{
		// setMenuCodes stores the caller's array and this returns that same array, so it is shared
		// rather than copied; the same holds for the menu names.
		return menuCodes;
	}

	public final String[] getMenuNames()
	{
		return menuNames;
	}
}
