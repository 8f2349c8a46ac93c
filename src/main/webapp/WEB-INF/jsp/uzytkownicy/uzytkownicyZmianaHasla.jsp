<h1>Zmiana hasła: <c:out value="${uzytkownik.login}"/></h1>
<form:form modelAttribute="uzytkownik" action="${s}/uzytkownicy/zmianaHasla">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Stare hasło</td><td><form:password path="stareHaslo"/> <form:errors path="stareHaslo"/></td></tr>
		<tr><td>Nowe hasło</td><td><form:password path="haslo"/> <form:errors path="haslo"/></td></tr>
		<tr><td>Powtórz nowe hasło</td><td><form:password path="haslo2"/> <form:errors path="haslo2"/></td></tr>
	</table>
	<input type="submit" value="Zmień"/>
</form:form>
<p><a href="${s}/uzytkownicy/edycja?idUzytkownika=${uzytkownik.id}">Użytkownik</a> | <a href="${s}/uzytkownicy/lista">Użytkownicy</a></p>
