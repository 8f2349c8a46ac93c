<h1>Uprawnienia użytkownika <c:out value="${uzytkownik.nazwa}"/> (<c:out value="${uzytkownik.login}"/>)</h1>
<form method="post" action="${s}/uprawnienia/uzytkownik">
	<input type="hidden" name="id" value="${uzytkownik.id}"/>
	<h2>Role</h2>
	<c:forTokens items="ROLE_ADMINISTRATOR,ROLE_ZARZADCA,ROLE_KSIEGOWA,ROLE_UZYTKOWNIK" delims="," var="rola">
		<label><input type="checkbox" name="role" value="${rola}" ${role.toString().contains(rola) ? 'checked' : ''}/> ${rola}</label><br/>
	</c:forTokens>
	<h2>Wspólnoty</h2>
	<table border="1">
		<tr><th>Wspólnota</th><th>Tworzenie</th><th>Odczyt</th><th>Zapis</th><th>Usuwanie</th><th>Administracja</th></tr>
		<c:forEach items="${wspolnoty}" var="w">
			<c:set var="id" value="${w.id.toString()}"/>
			<tr>
				<td><c:out value="${w.nazwa}"/></td>
				<td><input type="checkbox" name="c" value="${id}" ${c.contains(id) ? 'checked' : ''}/></td>
				<td><input type="checkbox" name="r" value="${id}" ${r.contains(id) ? 'checked' : ''}/></td>
				<td><input type="checkbox" name="u" value="${id}" ${u.contains(id) ? 'checked' : ''}/></td>
				<td><input type="checkbox" name="d" value="${id}" ${d.contains(id) ? 'checked' : ''}/></td>
				<td><input type="checkbox" name="a" value="${id}" ${a.contains(id) ? 'checked' : ''}/></td>
			</tr>
		</c:forEach>
	</table>
	<input type="submit" value="Zapisz"/>
</form>
<p><a href="${s}/uzytkownicy/lista">Użytkownicy</a> | <a href="${s}/wspolnoty/lista">Wspólnoty</a></p>
