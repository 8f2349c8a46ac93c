<h1>Nowa wiadomość</h1>
<form:form modelAttribute="wiadomosc" action="${s}/nowaWiadomosc">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Od</td><td><select name="od"><option value="<c:out value='${uzytkownik.adresEmail}'/>"><c:out value="${uzytkownik.nazwa} <${uzytkownik.loginEmail}>"/></option></select> <form:errors path="od"/></td></tr>
		<c:forEach items="${['do','dw','udw']}" var="pole">
			<tr><td>${pole == 'do' ? 'Do' : pole.toUpperCase()}</td><td><select name="${pole}" multiple size="4">
				<c:forEach items="${uzytkownik.wspolnota.uzytkownicy}" var="u"><option value="${u.loginEmail}"><c:out value="${u.nazwa} <${u.loginEmail}>"/></option></c:forEach>
				<c:forEach items="${uzytkownik.wspolnota.strony}" var="strona"><c:if test="${not empty strona.podmiot.login}"><option value="${strona.podmiot.loginEmail}"><c:out value="${strona.podmiot.nazwa} <${strona.podmiot.loginEmail}>"/></option></c:if></c:forEach>
			</select> <form:errors path="${pole}"/></td></tr>
		</c:forEach>
		<tr><td>Temat</td><td><form:input path="temat" size="60"/> <form:errors path="temat"/></td></tr>
		<tr><td>Treść</td><td><form:textarea path="tresc" rows="8" cols="60"/> <form:errors path="tresc"/></td></tr>
	</table>
	<input type="submit" value="Wyślij"/>
</form:form>
<p><a href="${s}/wiadomosci">Wiadomości</a></p>
