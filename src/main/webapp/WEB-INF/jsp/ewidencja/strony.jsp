<c:set var="grupa" value="${strona.podmiot.grupa}"/>
<h1>Strony: ${grupa.nazwa} (rok ${rok.numer})</h1>
<p><a href="${s}/strony/LOKATORZY">Lokatorzy</a> | <a href="${s}/strony/DOSTAWCY">Dostawcy</a> | <a href="${s}/strony/ODBIORCY">Odbiorcy</a></p>
<c:if test="${param.bladUsuwania == 'dive'}"><p>Nie można usunąć strony: jest właścicielem lokalu.</p></c:if>
<form:form modelAttribute="strona" method="get" action="${s}/strony/${grupa}">
	Nazwa <form:input path="podmiot.nazwa"/> Adres <form:input path="podmiot.adresFiltr"/>
	Telefon <form:input path="podmiot.telefon.numer" size="10"/> Numer <form:input path="podmiot.numer" size="6"/>
	<input type="submit" value="Szukaj"/>
</form:form>
<p><a href="${s}/nowaStrona?grupa=${grupa}">Nowa strona</a> | <a href="${s}/nowaStronaNaPodstawiePodmiotu?grupa=${grupa}">Strona na podstawie podmiotu</a></p>
<table border="1">
	<tr><th>Numer</th><th>Nazwa</th><th>Adres</th><th>Telefon</th><th></th></tr>
	<c:forEach items="${strony}" var="x">
		<tr>
			<td><c:out value="${x.podmiot.numer}"/></td>
			<td><c:out value="${x.podmiot.nazwa}"/></td>
			<td><c:out value="${x.podmiot.adres.adres1Linia}"/></td>
			<td><c:out value="${x.podmiot.telefon.numer}"/></td>
			<td><a href="${s}/strona/${x.id}">Edytuj</a> | <a href="${s}/raporty/kartoteka/${x.id}/pdf">Kartoteka</a></td>
		</tr>
	</c:forEach>
</table>
