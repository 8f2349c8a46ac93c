<h1>Wyciąg bankowy ${dokument.numer}</h1>
<form:form modelAttribute="dokument" action="${s}/dokumentWB/${empty dokument.id ? 'dodawanie' : dokument.id}">
	<%@ include file="naglowekDokumentu.jspf"%>
	<table>
		<tr><td>Konto banku</td><td><form:input path="nrKontaFKBanku" size="10"/> <form:errors path="nrKontaFKBanku"/></td></tr>
		<tr><td>Liczba pozycji</td><td><form:input path="liczbaPozycji" size="3"/> (zapisywane są pozycje 1 … liczba pozycji)</td></tr>
	</table>
	<h2>Pozycje</h2>
	<table border="1">
		<tr><th>Lp</th><th>Typ</th><th>Data</th><th>Kwota</th><th>Konto</th><th>Tytuł</th></tr>
		<c:forEach items="${dokument.pozycje}" varStatus="st" end="${dokument.liczbaPozycji + 1}">
			<c:set var="p" value="pozycje[${st.index}]"/>
			<tr>
				<td>${st.count}</td>
				<td><form:select path="${p}.typ"><form:option value="WPLATA"/><form:option value="WYPLATA"/></form:select></td>
				<td><form:input path="${p}.data" size="10"/> <form:errors path="${p}.data"/></td>
				<td><form:input path="${p}.kwota" size="10"/> <form:errors path="${p}.kwota"/></td>
				<td><form:input path="${p}.nrKonta" size="10"/> <form:errors path="${p}.nrKonta"/></td>
				<td><form:input path="${p}.tytul" size="40"/> <form:errors path="${p}.tytul"/>
					<form:errors path="transakcje[${st.index}].*"/></td>
			</tr>
		</c:forEach>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><c:if test="${not empty dokument.id}"><a href="${s}/wydruki/dokumentWB/${dokument.id}?format=pdf">Drukuj</a> | </c:if><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
