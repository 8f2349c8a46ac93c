/*
 * Lets Spring Security look users up by login through the user DAO, returning the stored user
 * entity itself as the UserDetails, so that entity type must implement UserDetails.
 */
package pl.ixranix.wspolnota.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;

@Service
public class MyUserDetailsService implements UserDetailsService {

    @Autowired
    private UzytkownikDAO uzytkownikDAO;

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException {
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoLoginie(username);
        if (uzytkownik != null) {
            return uzytkownik;
        } else {
            // A missing login is reported with an empty message, and Spring Security treats this
            // exception as an unknown user.
            throw new UsernameNotFoundException("");
        }
    }
}
