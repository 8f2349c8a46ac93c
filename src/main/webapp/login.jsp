<%@ page contentType="text/html; charset=UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Logowanie</title></head><body>
<h1>Logowanie</h1>
<% if (request.getParameter("error") != null) { %><p>Niepoprawny login lub hasło.</p><% } %>
<form method="post" action="<%= request.getContextPath() %>/j_spring_security_check">
	<p>Login: <input name="j_username"></p>
	<p>Hasło: <input type="password" name="j_password"></p>
	<p><input type="submit" value="Zaloguj"></p>
</form>
</body></html>
