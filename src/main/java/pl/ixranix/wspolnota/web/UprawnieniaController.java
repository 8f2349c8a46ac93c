/*
 * Edits Spring Security ACL permissions on communities (Wspolnota) from two sides: per community,
 * showing which principals hold each permission, and per user, showing which communities grant
 * that user each permission, plus the user's roles. Five lists carry the data both ways, c, r, u,
 * d and a for CREATE, READ, WRITE, DELETE and ADMINISTRATION, as model attributes on GET and as
 * request parameters on POST. Each POST rebuilds the affected entries, saves them through the
 * MutableAclService and clears the whole AclCache so later permission checks read the new entries.
 */
package pl.ixranix.wspolnota.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.jdbc.LookupStrategy;
import org.springframework.security.acls.model.AccessControlEntry;
import org.springframework.security.acls.model.Acl;
import org.springframework.security.acls.model.AclCache;
import org.springframework.security.acls.model.MutableAcl;
import org.springframework.security.acls.model.MutableAclService;
import org.springframework.security.acls.model.NotFoundException;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.Permission;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.Rola;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@Controller
@RequestMapping(value = "/uprawnienia")
public class UprawnieniaController {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private UzytkownikDAO uzytkownikDAO;

	@Autowired
	private WspolnotaDAO wspolnotaDAO;

	@Autowired
	private MutableAclService aclService;

	@Autowired
	private AclCache aclCache;

	/**
	 * Reads many ACLs in one call; the per-user handlers use it instead of aclService.
	 */
	@Autowired
	private LookupStrategy lookupStrategy;

	/**
	 * Runs before every handler in this controller, so each view gets the full user list as
	 * uzytkownicy and, below, every community as wspolnoty.
	 */
	@ModelAttribute("uzytkownicy")
	public List<Uzytkownik> przygotujUzytkownikow() {
		return uzytkownikDAO.znajdzWszystkich();
	}

	@ModelAttribute("wspolnoty")
	public List<Wspolnota> przygotujWspolnoty() {
		return wspolnotaDAO.znajdzWszystkie();
	}

	@RequestMapping(value = "/wspolnota", method = RequestMethod.GET)
	public String wspolnotaGET(@RequestParam("id") Integer id, Model model) {

		List<String> c = new ArrayList<String>();
		List<String> r = new ArrayList<String>();
		List<String> u = new ArrayList<String>();
		List<String> d = new ArrayList<String>();
		List<String> a = new ArrayList<String>();

		// ACLs are found by class name plus identifier, so every handler here builds the identity
		// the same way.
		ObjectIdentity objectId = new ObjectIdentityImpl(Wspolnota.class, id);

		// When the community has no ACL, readAclById throws NotFoundException, which is ignored so
		// the view gets five empty lists.
		try {
			Acl acl = aclService.readAclById(objectId);
			for (AccessControlEntry entry : acl.getEntries()) {
				Permission permission = entry.getPermission();
				// Each entry's Sid is expected to be a PrincipalSid, the only kind this controller
				// writes; an entry with another Sid type would throw ClassCastException.
				PrincipalSid sid = (PrincipalSid) entry.getSid();
				String principal = sid.getPrincipal();
				// Permissions are compared one by one, so an entry whose permission is none of the
				// five is left out of every list; for example READ and WRITE entries for p1 put p1
				// in both r and u.
				if (permission.equals(BasePermission.CREATE)) {
					c.add(principal);
				} else if (permission.equals(BasePermission.READ)) {
					r.add(principal);
				} else if (permission.equals(BasePermission.WRITE)) {
					u.add(principal);
				} else if (permission.equals(BasePermission.DELETE)) {
					d.add(principal);
				} else if (permission.equals(BasePermission.ADMINISTRATION)) {
					a.add(principal);
				}
			}
		} catch (NotFoundException e) {

		}

		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(id);

		model.addAttribute("wspolnota", wspolnota);
		// The list names match the request parameters of wspolnotaPOST, so the form can post the
		// same lists back.
		model.addAttribute("c", c);
		model.addAttribute("r", r);
		model.addAttribute("u", u);
		model.addAttribute("d", d);
		model.addAttribute("a", a);

		return "jsp/uprawnienia/wspolnota";
	}

	/**
	 * Replaces the community's whole ACL with the submitted lists; a principal left out of every
	 * list loses all its entries on this community.
	 */
	@Transactional
	@RequestMapping(value = "/wspolnota", method = RequestMethod.POST)
	public String wspolnotaPOST(@RequestParam("id") Integer id,
			@RequestParam(value = "c", required = false) List<String> c,
			@RequestParam(value = "r", required = false) List<String> r,
			@RequestParam(value = "u", required = false) List<String> u,
			@RequestParam(value = "d", required = false) List<String> d,
			@RequestParam(value = "a", required = false) List<String> a) {

		ObjectIdentity objectId = new ObjectIdentityImpl(Wspolnota.class, id);

		// Deletion comes first because createAcl refuses an identity that already has an ACL; true
		// also removes ACLs of child objects.
		aclService.deleteAcl(objectId, true);

		MutableAcl acl = aclService.createAcl(objectId);

		for (String principal : (c != null ? c : new ArrayList<String>())) {
			// Inserting at size() appends, so entries follow the order c, r, u, d, a and the
			// submitted order within each list: c=[p1], r=[p1,p2] gives CREATE p1 at 0, READ p1 at
			// 1, READ p2 at 2, each one granting.
			acl.insertAce(acl.getEntries().size(), BasePermission.CREATE, new PrincipalSid(principal), true);
		}

		for (String principal : (r != null ? r : new ArrayList<String>())) {
			acl.insertAce(acl.getEntries().size(), BasePermission.READ, new PrincipalSid(principal), true);
		}

		for (String principal : (u != null ? u : new ArrayList<String>())) {
			acl.insertAce(acl.getEntries().size(), BasePermission.WRITE, new PrincipalSid(principal), true);
		}

		for (String principal : (d != null ? d : new ArrayList<String>())) {
			acl.insertAce(acl.getEntries().size(), BasePermission.DELETE, new PrincipalSid(principal), true);
		}

		for (String principal : (a != null ? a : new ArrayList<String>())) {
			acl.insertAce(acl.getEntries().size(), BasePermission.ADMINISTRATION, new PrincipalSid(principal), true);
		}

		// With every list empty, the ACL created above keeps no entries and is not updated.
		if (!acl.getEntries().isEmpty()) {
			aclService.updateAcl(acl);
		}

		// Clearing the cache keeps a copy of the replaced ACL from being served to later checks.
		aclCache.clearCache();

		return "redirect:/spring/uprawnienia/wspolnota?id=" + id;

	}

	@RequestMapping(value = "/uzytkownik", method = RequestMethod.GET)
	public String uzytkownikGET(@RequestParam("id") Integer id, Model model) {

		List<String> c = new ArrayList<String>();
		List<String> r = new ArrayList<String>();
		List<String> u = new ArrayList<String>();
		List<String> d = new ArrayList<String>();
		List<String> a = new ArrayList<String>();

		// Entries are matched by the user's login wrapped as a PrincipalSid, so ACL principal
		// names must equal logins.
		Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(id);
		PrincipalSid sid = new PrincipalSid(uzytkownik.getLogin());
		List<Wspolnota> wspolnoty = wspolnotaDAO.znajdzWszystkie();
		List<ObjectIdentity> objects = new ArrayList<ObjectIdentity>();

		for (Wspolnota wspolnota : wspolnoty) {
			objects.add(new ObjectIdentityImpl(Wspolnota.class, wspolnota.getId()));
		}

		try {
			// Communities without an ACL are left out of the map (the service's readAclsById threw
			// NotFoundException for them, which emptied every list).
			Map<ObjectIdentity, Acl> aclsById = lookupStrategy.readAclsById(objects, null);
			for (ObjectIdentity objectId : aclsById.keySet()) {
				Acl acl = aclsById.get(objectId);
				for (AccessControlEntry entry : acl.getEntries()) {
					// Only this user's entries count; each matching permission adds the community
					// id as a string, the form the view and uzytkownikPOST use; READ for the user
					// on community 3 puts "3" in r.
					if (entry.getSid().equals(sid)) {
						Permission permission = entry.getPermission();
						if (permission.equals(BasePermission.CREATE)) {
							c.add(objectId.getIdentifier().toString());
						} else if (permission.equals(BasePermission.READ)) {
							r.add(objectId.getIdentifier().toString());
						} else if (permission.equals(BasePermission.WRITE)) {
							u.add(objectId.getIdentifier().toString());
						} else if (permission.equals(BasePermission.DELETE)) {
							d.add(objectId.getIdentifier().toString());
						} else if (permission.equals(BasePermission.ADMINISTRATION)) {
							a.add(objectId.getIdentifier().toString());
						}
					}

				}
			}
		} catch (NotFoundException e) {

		}

		model.addAttribute("uzytkownik", uzytkownik);
		model.addAttribute("role", uzytkownik.getRole());
		model.addAttribute("c", c);
		model.addAttribute("r", r);
		model.addAttribute("u", u);
		model.addAttribute("d", d);
		model.addAttribute("a", a);

		return "jsp/uprawnienia/uzytkownik";
	}

	/**
	 * Rewrites this user's entries across all communities and replaces the user's roles; other
	 * principals' entries are kept.
	 */
	@Transactional
	@RequestMapping(value = "/uzytkownik", method = RequestMethod.POST)
	public String uzytkownikPOST(@RequestParam("id") Integer id,
			@RequestParam(value = "role", required = false) List<String> role,
			@RequestParam(value = "c", required = false) List<String> c,
			@RequestParam(value = "r", required = false) List<String> r,
			@RequestParam(value = "u", required = false) List<String> u,
			@RequestParam(value = "d", required = false) List<String> d,
			@RequestParam(value = "a", required = false) List<String> a) {

		Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(id);
		PrincipalSid sid = new PrincipalSid(uzytkownik.getLogin());
		List<Wspolnota> wspolnoty = wspolnotaDAO.znajdzWszystkie();
		List<ObjectIdentity> objects = new ArrayList<ObjectIdentity>();

		for (Wspolnota wspolnota : wspolnoty) {
			objects.add(new ObjectIdentityImpl(Wspolnota.class, wspolnota.getId()));
		}

		Map<ObjectIdentity, Acl> aclsById = null;

		// Communities without an ACL are left out of the map (with the service's readAclsById the
		// map started empty and createAcl below failed for those that had one).
		try {
			aclsById = lookupStrategy.readAclsById(objects, null);
		} catch (NotFoundException e) {
			// If the lookup fails as a whole, the map starts empty, so every community gets a new
			// ACL below.
			aclsById = new HashMap<ObjectIdentity, Acl>();
		}

		// Every existing entry of this user is removed first, so permissions not resubmitted
		// disappear; the cast expects the lookup to return mutable ACLs.
		for (Acl acl : aclsById.values()) {
			// po usunięciu wpisu kolejne przesuwają się na to samo miejsce
			for (int i = 0; i < acl.getEntries().size();) {
				if (acl.getEntries().get(i).getSid().equals(sid)) {
					((MutableAcl) acl).deleteAce(i);
				} else {
					i++;
				}
			}
		}

		// Communities without an ACL get one now, so each community id maps to a MutableAcl before
		// grants are added; createAcl stores it at once.
		for (ObjectIdentity obiectId : objects) {
			if (!aclsById.containsKey(obiectId)) {
				aclsById.put(obiectId, aclService.createAcl(obiectId));
			}
		}

		for (String w : (c != null ? c : new ArrayList<String>())) {
			// w must be the numeric id of a community loaded above, since only those are keys;
			// Integer.valueOf yields the identifier type the keys were built with, and appending
			// at size() places the grant after the other principals' kept entries.
			MutableAcl acl = (MutableAcl) aclsById.get(new ObjectIdentityImpl(Wspolnota.class, Integer.valueOf(w)));
			acl.insertAce(acl.getEntries().size(), BasePermission.CREATE, sid, true);
		}

		for (String w : (r != null ? r : new ArrayList<String>())) {
			MutableAcl acl = (MutableAcl) aclsById.get(new ObjectIdentityImpl(Wspolnota.class, Integer.valueOf(w)));
			acl.insertAce(acl.getEntries().size(), BasePermission.READ, sid, true);
		}

		for (String w : (u != null ? u : new ArrayList<String>())) {
			MutableAcl acl = (MutableAcl) aclsById.get(new ObjectIdentityImpl(Wspolnota.class, Integer.valueOf(w)));
			acl.insertAce(acl.getEntries().size(), BasePermission.WRITE, sid, true);
		}

		for (String w : (d != null ? d : new ArrayList<String>())) {
			MutableAcl acl = (MutableAcl) aclsById.get(new ObjectIdentityImpl(Wspolnota.class, Integer.valueOf(w)));
			acl.insertAce(acl.getEntries().size(), BasePermission.DELETE, sid, true);
		}

		for (String w : (a != null ? a : new ArrayList<String>())) {
			MutableAcl acl = (MutableAcl) aclsById.get(new ObjectIdentityImpl(Wspolnota.class, Integer.valueOf(w)));
			acl.insertAce(acl.getEntries().size(), BasePermission.ADMINISTRATION, sid, true);
		}

		// ACLs with entries are saved and empty ones deleted, including ones just created: if
		// community 7 had no ACL and the user ticks nothing there, it is created above and deleted
		// here.
		for (Acl acl : aclsById.values()) {
			if (!acl.getEntries().isEmpty()) {
				aclService.updateAcl((MutableAcl) acl);
			} else {
				aclService.deleteAcl(acl.getObjectIdentity(), true);
			}
		}

		// Clearing the whole cache makes later checks read the rewritten ACLs of every community.
		aclCache.clearCache();

		// Roles are replaced, not merged: without a role parameter the user ends with none, and a
		// name that is not a Rola constant makes valueOf throw IllegalArgumentException.
		uzytkownik.getRole().clear();

		for (String rola : (role != null ? role : new ArrayList<String>())) {
			uzytkownik.getRole().add(Rola.valueOf(rola));
		}

		// This call saves the role change; the ACL changes were stored above.
		uzytkownikDAO.uaktualnij(uzytkownik);

		return "redirect:/spring/uprawnienia/uzytkownik?id=" + id;
	}

}
