/*
 * Logs the client address after each successful login. The pointcut matches execution of
 * onAuthenticationSuccess on any AuthenticationSuccessHandler and binds its three arguments by
 * name, and the advice writes the request's remote address at info level.
 */
package pl.ixranix.wspolnota.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class LoginInterceptor {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Pointcut("execution(void org.springframework.security.web.authentication.AuthenticationSuccessHandler.onAuthenticationSuccess(..)) && args(request, response, authentication)")
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
    }

    @After(value = "onAuthenticationSuccess(request, response, authentication)", argNames = "request, response, authentication")
    public void afterAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
        logger.info(request.getRemoteAddr());
    }
	
}
