<h1>Licznik ${licznik.numer}: ${licznik.obiekt.clazz} ${licznik.obiekt.nazwa}</h1>
<c:if test="${param.wyswietlOstrzezenie}"><p>Uwaga: istnieją naliczone rozliczenia obejmujące datę odczytu.</p></c:if>
<c:set var="adres" value="${s}/${licznik.obiekt.clazz}/${licznik.obiekt.id}/liczniki/${licznik.id}"/>
<form:form modelAttribute="licznik" action="${adres}">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Instalacja</td><td>${licznik.instalacja.nazwa}</td></tr>
		<tr><td>Numer</td><td><form:input path="numer"/> <form:errors path="numer"/></td></tr>
		<tr><td>Precyzja</td><td><form:input path="precyzja" size="2"/> <form:errors path="precyzja"/></td></tr>
		<tr><td>Data instalacji</td><td><form:input path="dataInstalacji"/> <form:errors path="dataInstalacji"/></td></tr>
		<tr><td>Data deinstalacji</td><td><form:input path="dataDeinstalacji"/> <form:errors path="dataDeinstalacji"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${adres}/usuwanie">Usuń licznik</a> | <a href="${s}/${licznik.obiekt.clazz}/${licznik.obiekt.id}/liczniki">Liczniki obiektu</a></p>
<h2>Odczyty</h2>
<table border="1">
	<tr><th>Data</th><th>Stan</th><th>Zużycie</th><th>Uwagi</th><th></th></tr>
	<c:forEach items="${licznik.odczyty}" var="o">
		<tr><td><fmt:formatDate value="${o.data}" pattern="yyyy-MM-dd"/></td><td>${o.stan}</td><td>${o.zuzycie}</td><td><c:out value="${o.uwagi}"/></td>
			<td><a href="${adres}/usunOdczyt?idOdczytu=${o.id}">Usuń</a></td></tr>
	</c:forEach>
</table>
<h2>Nowy odczyt</h2>
<form:form modelAttribute="odczyt" action="${adres}/dodajOdczyt">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Data</td><td><form:input path="data"/> <form:errors path="data"/></td></tr>
		<tr><td>Stan</td><td><form:input path="stan"/> <form:errors path="stan"/></td></tr>
		<tr><td>Zużycie</td><td><form:input path="zuzycie"/> <form:errors path="zuzycie"/></td></tr>
		<tr><td>Uwagi</td><td><form:input path="uwagi"/></td></tr>
	</table>
	<input type="submit" value="Dodaj odczyt"/>
</form:form>
