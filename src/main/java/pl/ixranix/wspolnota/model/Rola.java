/*
 * Four user roles, each named with a ROLE_ prefix.
 */
package pl.ixranix.wspolnota.model;

public enum Rola {

	ROLE_ADMINISTRATOR,
	ROLE_ZARZADCA,
	ROLE_KSIEGOWA,
	ROLE_UZYTKOWNIK;
	
}
