<h1>Wpisy na kontach</h1>
<form:form modelAttribute="filtrWpisow" action="${s}/raporty/wpisy" method="get">
	<form:errors path="*" element="div"/>
	Konto <form:select path="nrKonta"><form:option value=""/><c:forEach items="${planKont.konta}" var="k"><form:option value="${k.numer}">${k.numer} ${k.nazwa}</form:option></c:forEach></form:select>
	od <form:input path="dataOd"/> <form:errors path="dataOd"/> do <form:input path="dataDo"/> <form:errors path="dataDo"/>
	<input type="submit" value="Pokaż"/> <button name="format" value="pdf">PDF</button> <button name="format" value="html">HTML</button>
</form:form>
<c:if test="${requestScope.konto != null}"><h2>${requestScope.konto.numer} ${requestScope.konto.nazwa}</h2></c:if>
<table border="1">
	<tr><th>Data</th><th>Dokument</th><th>Tytuł</th><th>Konto</th><th>Wn</th><th>Ma</th></tr>
	<c:forEach items="${wpisy}" var="w">
		<tr><td><fmt:formatDate value="${w.transakcja.dataOperacji}" pattern="yyyy-MM-dd"/></td><td>${w.transakcja.dokument.numer}</td>
			<td>${w.transakcja.tytul}</td><td>${w.konto.numer}</td><td>${w.kwotaWn}</td><td>${w.kwotaMa}</td></tr>
	</c:forEach>
</table>
