/*
 * Handler for /npe that always throws NullPointerException, so requests there reach the
 * application's exception handling.
 */
package pl.ixranix.wspolnota.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class NPEController {

    @RequestMapping(value = "/npe")
    public void test() {
        throw new NullPointerException();
    }

}
