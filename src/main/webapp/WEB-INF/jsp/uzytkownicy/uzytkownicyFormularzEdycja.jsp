<h1>Użytkownik <c:out value="${uzytkownik.login}"/></h1>
<c:if test="${uzytkownik.wymaganaZmianaHasla}"><p>Użytkownik nie ma skrzynki pocztowej: zmień hasło, aby ją utworzyć.</p></c:if>
<form:form modelAttribute="uzytkownik" action="${s}/uzytkownicy/edycja">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Email</td><td><form:input path="email"/> <form:errors path="email"/></td></tr>
		<tr><td>Login</td><td><form:input path="login"/> <form:errors path="login"/></td></tr>
		<tr><td>Zablokowany</td><td><form:checkbox path="zablokowany"/></td></tr>
		<tr><td>Rekordów na stronie</td><td><form:input path="liczbaRekordowNaStronie" size="4"/> <form:errors path="liczbaRekordowNaStronie"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/uzytkownicy/zmianaHasla?idUzytkownika=${uzytkownik.id}">Zmień hasło</a>
	| <a href="${s}/uzytkownicy/lista">Użytkownicy</a></p>
